/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.nortetia.Entity;

public class UserModol {
}
