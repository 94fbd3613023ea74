/*
 * Reads and writes an object's properties by field name through their public getter and setter
 * methods, and looks up fields and methods by walking up the superclass chain, stopping before
 * Object. invokeGetterMethod and invokeSetterMethod use the field only to learn its type. They
 * build a get/set name with getMethodName and resolve that method on the object's runtime class.
 * Boolean fields get fallback names that handle an "is" prefix. A single instance is created
 * lazily on the first getInstance call and returned afterwards.
 */
package aym.util.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class EntityReflectionUtils
{
	/**
	 * Holds the shared instance, which stays null until getInstance first runs.
	 */
	private static EntityReflectionUtils	instacnce	= null;

	public static EntityReflectionUtils getInstance()
	{
		if (instacnce == null)
		{
			instacnce = new EntityReflectionUtils();
		}
		return instacnce;
	}

	/**
	 * Uses recursion true, so a field declared in a superclass is also found.
	 */
	public Object invokeGetterMethod(Object obj, String fieldName) throws Exception
	{
		return invokeGetterMethod(obj, fieldName, true);
	}

	public void invokeSetterMethod(Object obj, String fieldName, Object value) throws Exception
	{
		invokeSetterMethod(obj, fieldName, value, true);
	}

	/**
	 * Upper-cases the first character and adds the prefix; for example, "name" with isGetter false
	 * gives "setName". An empty fieldName makes substring(0, 1) throw
	 * StringIndexOutOfBoundsException.
	 */
	private String getMethodName(boolean isGetter, String fieldName)
	{
		String firstCharacter = fieldName.substring(0, 1).toUpperCase();
		String temp = fieldName.substring(1);

		StringBuilder result = new StringBuilder();
		if (isGetter)
		{
			result.append("get");
		}
		else
		{
			result.append("set");
		}
		result.append(firstCharacter).append(temp);

		return result.toString();
	}

	/**
	 * Returns the fields declared by clazz itself first, then those of each ancestor, nearest
	 * first. Private and static fields are included, as getDeclaredFields returns them.
	 */
	public Field[] getAllFileds(Class clazz)
	{
		Field[] result = null;
		Field[] tempFields = clazz.getDeclaredFields();

		// Recursion ends when the direct superclass is Object, so Object's own members are never
		// added.
		if (clazz.getSuperclass().getName().equals(Object.class.getName()))
		{
			result = tempFields;
		}
		else
		{
			Field[] otherFields = getAllFileds(clazz.getSuperclass());

			int tempFieldsLen = tempFields.length;
			int otherFieldsLen = otherFields.length;
			int allFieldsLen = tempFieldsLen + otherFieldsLen;

			result = new Field[allFieldsLen];

			for (int i = 0; i < tempFieldsLen; i++)
			{
				result[i] = tempFields[i];
			}

			for (int i = 0; i < otherFieldsLen; i++)
			{
				result[i + tempFieldsLen] = otherFields[i];
			}
		}

		return result;
	}

	/**
	 * Tries clazz first, then each superclass in turn. If no class before Object has the field,
	 * the NoSuchFieldException from the last class tried is rethrown.
	 */
	public Field getDeclaredField(Class clazz, String fieldName) throws NoSuchFieldException
	{
		Field result = null;
		try
		{
			result = clazz.getDeclaredField(fieldName);
		}
		catch (NoSuchFieldException e)
		{
			if (clazz.getSuperclass().getName().equals(Object.class.getName()))
			{
				throw e;
			}
			else
			{
				result = getDeclaredField(clazz.getSuperclass(), fieldName);
			}
		}

		return result;
	}

	public Field getField(Class clazz, String fieldName) throws NoSuchFieldException
	{
		Field result = null;
		try
		{
			result = clazz.getField(fieldName);
		}
		catch (NoSuchFieldException e)
		{
			if (clazz.getSuperclass().getName().equals(Object.class.getName()))
			{
				throw e;
			}
			else
			{
				result = getField(clazz.getSuperclass(), fieldName);
			}
		}

		return result;
	}

	public Field[] getFields(Class clazz)
	{
		// getFields already includes inherited public fields
		return clazz.getFields();
	}

	/**
	 * Combines methods the same way getAllFileds combines fields, so an overriding method and the
	 * method it overrides both appear.
	 */
	public Method[] getAllMethods(Class clazz)
	{
		Method[] result = null;
		Method[] tempMethods = clazz.getDeclaredMethods();

		if (clazz.getSuperclass().getName().equals(Object.class.getName()))
		{
			result = tempMethods;
		}
		else
		{
			Method[] otherMethods = getAllMethods(clazz.getSuperclass());

			int tempMethodsLen = tempMethods.length;
			int otherMethodsLen = otherMethods.length;
			int allMethodsLen = tempMethodsLen + otherMethodsLen;

			result = new Method[allMethodsLen];

			for (int i = 0; i < tempMethodsLen; i++)
			{
				result[i] = tempMethods[i];
			}

			for (int i = 0; i < otherMethodsLen; i++)
			{
				result[i + tempMethodsLen] = otherMethods[i];
			}
		}

		return result;
	}

	/**
	 * paraType must match the declared parameter types exactly at whichever level the search
	 * reaches.
	 */
	public Method getDeclaredMethod(Class clazz, String methodName, Class[] paraType) throws NoSuchMethodException
	{
		Method result = null;
		try
		{
			result = clazz.getDeclaredMethod(methodName, paraType);
		}
		catch (NoSuchMethodException e)
		{
			if (clazz.getSuperclass().getName().equals(Object.class.getName()))
			{
				throw e;
			}
			else
			{
				result = getDeclaredMethod(clazz.getSuperclass(), methodName, paraType);
			}
		}

		return result;
	}

	public Method[] getMethods(Class clazz)
	{
		// getMethods already includes inherited public methods
		return clazz.getMethods();
	}

	public Method getMethod(Class clazz, String methodName, Class[] paraType) throws NoSuchMethodException
	{
		Method result = null;
		try
		{
			result = clazz.getMethod(methodName, paraType);
		}
		catch (NoSuchMethodException e)
		{
			if (clazz.getSuperclass().getName().equals(Object.class.getName()))
			{
				throw e;
			}
			else
			{
				result = getMethod(clazz.getSuperclass(), methodName, paraType);
			}
		}

		return result;
	}

	/**
	 * With recursion false, only the runtime class's own fields are searched. The value itself is
	 * read through a public getter, and getMethod also finds inherited public getters.
	 */
	public Object invokeGetterMethod(Object obj, String fieldName, boolean recursion) throws Exception
	{
		Class clazz = obj.getClass();

		Field field = null;
		if (recursion)
		{
			field = getDeclaredField(clazz, fieldName);
		}
		else
		{
			field = clazz.getDeclaredField(fieldName);
		}

		Class type = field.getType();

		//get方法名(如果是boolean类型，则有时是get字段，有时是is字段)
		String methodName = getMethodName(true, fieldName);

		Method method = null;

		// For a field "isActive", "getIsActive" is tried first, then "IsActive" becomes
		// "isActive". For a field "active", "getActive" is tried first, then "isActive".
		if (type.equals(boolean.class) || type.equals(Boolean.class))
		{
			try
			{
				method = clazz.getMethod(methodName);
			}
			catch (Exception e)
			{
				// 去掉开头的"get"前缀
				methodName = methodName.substring(3);

				if (methodName.indexOf("Is") == 0)
				{
					methodName = methodName.replace("Is", "is");
				}
				else
				{
					methodName = "is" + methodName;
				}

				method = clazz.getMethod(methodName);
			}
		}
		else
		{
			method = clazz.getMethod(methodName);
		}

		if (method == null)
		{
			throw new NoSuchMethodException(methodName);
		}

		method.setAccessible(true);

		Object result = method.invoke(obj);

		return result;
	}

	/**
	 * The setter must take exactly the field's type, so an int field needs setX(int), not
	 * setX(Integer). When invoke unboxes a null value for a primitive parameter, it throws
	 * IllegalArgumentException.
	 */
	public void invokeSetterMethod(Object obj, String fieldName, Object value, boolean recursion) throws Exception
	{
		Class clazz = obj.getClass();

		Field field = null;
		if (recursion)
		{
			field = getDeclaredField(clazz, fieldName);
		}
		else
		{
			field = clazz.getDeclaredField(fieldName);
		}

		Class type = field.getType();

		//set方法名(如果是boolean类型，则可能去掉Is)
		String methodName = getMethodName(false, fieldName);

		Method method = null;

		if (type.equals(boolean.class) || type.equals(Boolean.class))
		{
			try
			{
				method = clazz.getMethod(methodName, type);
			}
			catch (Exception e)
			{
				// For a field "isActive", "setIsActive" falls back to "setActive". Any other
				// boolean field without a matching setter rethrows the original exception.
				if (methodName.indexOf("setIs") == 0)
				{
					methodName = methodName.replace("setIs", "set");
				}
				else
				{
					throw e;
				}

				method = clazz.getMethod(methodName, type);
			}
		}
		else
		{
			method = clazz.getMethod(methodName, type);
		}

		if (method == null)
		{
			throw new NoSuchMethodException(methodName);
		}

		method.setAccessible(true);

		method.invoke(obj, value);
	}
}
