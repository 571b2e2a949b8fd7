/*
 * Adds nothing; it gives MoreListTwoAdapter an element type of its own.
 */
package com.callano.zgzhuangshicailiaowang.model;

public class MoreListTwoModel extends MoreListOneModel {
}
