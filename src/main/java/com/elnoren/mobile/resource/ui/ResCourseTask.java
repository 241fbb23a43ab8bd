package com.elnoren.mobile.resource.ui;

/**
 * A course task as stored in a resource (catalog 100000033). The code reads none of its fields.
 */
public class ResCourseTask {
}
