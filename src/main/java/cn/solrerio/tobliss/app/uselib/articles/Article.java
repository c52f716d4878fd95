/*
 * Declares an empty article type with no fields or methods.
 */
package cn.solrerio.tobliss.app.uselib.articles;

public class Article
{
}
