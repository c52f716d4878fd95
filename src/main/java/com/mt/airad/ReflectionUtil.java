package com.mt.airad;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class ReflectionUtil
{
    private ReflectionUtil()
    {}
     
    private static Field findField(Class<?> clazz, String name)
    {
        Class<?> localClass = clazz;
        while (localClass != Object.class)
        {
            try
            {
                return localClass.getDeclaredField(name);
            }
            catch (NoSuchFieldException ex)
            {
                localClass = localClass.getSuperclass();
            }
        }
        return null;
    }


    protected static boolean setFieldValue(Object instance, String fieldName, Object value)
    {
        Field targetField = findField(instance.getClass(), fieldName);
        if (targetField == null)
            return false;
        if ((!Modifier.isPublic(targetField.getModifiers()))
                || (!Modifier.isPublic(targetField.getDeclaringClass().getModifiers())))
            targetField.setAccessible(true);
        try
        {
            targetField.set(instance, value);
            return true;
        }
        catch (IllegalAccessException ex)
        {
        }
        return false;
    }

}
