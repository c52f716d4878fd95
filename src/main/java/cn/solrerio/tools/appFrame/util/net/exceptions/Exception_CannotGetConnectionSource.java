package cn.solrerio.tools.appFrame.util.net.exceptions;

/**
 * 不能获得到一个可用的连接源
 * */
public class Exception_CannotGetConnectionSource extends Exception {}
