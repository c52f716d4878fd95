/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package cn.solrerio.tobliss.app.uis;

public class Test {

}
