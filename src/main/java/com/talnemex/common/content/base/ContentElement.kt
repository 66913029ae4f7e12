package com.talnemex.common.content.base

/** Marks an element that a content list or page shows. */
interface ContentElement
