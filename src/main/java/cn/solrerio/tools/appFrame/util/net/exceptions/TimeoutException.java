package cn.solrerio.tools.appFrame.util.net.exceptions;

/**
 * 超时异常
 * */
public class TimeoutException extends Exception {}
