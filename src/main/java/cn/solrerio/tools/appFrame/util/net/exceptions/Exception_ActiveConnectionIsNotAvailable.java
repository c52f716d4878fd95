package cn.solrerio.tools.appFrame.util.net.exceptions;

/**
 * 激活连接不可用
 * */
public class Exception_ActiveConnectionIsNotAvailable extends Exception {}
