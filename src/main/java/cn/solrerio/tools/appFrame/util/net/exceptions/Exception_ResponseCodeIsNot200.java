package cn.solrerio.tools.appFrame.util.net.exceptions;

/**
 * 服务器响应码不是200
 * */
public class Exception_ResponseCodeIsNot200 extends Exception {}
