/*
 * Empty type with no fields or methods, used as ProfileData's metadata type.
 */
package com.talnemex.common.users.profiles.dtos;

public class ProfileMetadata {
}
