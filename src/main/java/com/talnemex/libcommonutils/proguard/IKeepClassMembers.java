package com.talnemex.libcommonutils.proguard;

/** Marks a class whose members a shrinker must keep (they are read by name). */
public interface IKeepClassMembers {
}
