/*
 * Adds nothing to AccountLoginBean and inherits all its fields and methods.
 */
package com.fentetix.task.bean;

public class SimpleRegisterBean extends AccountLoginBean {

}
