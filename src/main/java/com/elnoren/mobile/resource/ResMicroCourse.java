package com.elnoren.mobile.resource;

import com.elnoren.mobile.note.bean.MicroCourse;

/**
 * A micro course read back from a resource (catalog 100000026); the same JSON as MicroCourse.
 */
public class ResMicroCourse extends MicroCourse {
}
