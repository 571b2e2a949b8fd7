/*
 * Adds nothing; it gives MoreListThreeAdapter an element type of its own.
 */
package com.callano.zgzhuangshicailiaowang.model;

public class MoreListThreeModel extends MoreListOneModel {
}
