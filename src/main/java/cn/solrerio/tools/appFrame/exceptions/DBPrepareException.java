/*
 * Checked exception with no members of its own beyond what Exception provides.
 */
package cn.solrerio.tools.appFrame.exceptions;

public class DBPrepareException extends Exception {
}
