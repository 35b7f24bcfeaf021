/*
 * Writes any object into an Android Parcel by reflecting over its declared fields, and builds a
 * Parcelable Creator that reads them back. writeToParcel and the creator's createFromParcel walk
 * getDeclaredFields with the same chain of type tests. Each field is therefore read by the call
 * that mirrors the one that wrote it. A Parcel carries no field names, so the two chains must
 * change together. Fields whose types match no branch are skipped on both sides. Each field sits
 * in its own try block, so an exception is printed and the loop moves on to the next field.
 */
package com.zt.publicmodule.core.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class ParcelableUtil {

	/**
	 * The returned creator makes each object with clazz.newInstance, so clazz needs a public
	 * no-argument constructor.
	 */
	public static final <T> Creator parcelableCreator(
			final Class<T> clazz) {
		return new Creator<T>() {
			@Override
			public T createFromParcel(final Parcel input) {
				T entity = null;
				Field[] fields = null;
				try {
					// If the instance cannot be created, the outer catch prints the error and
					// createFromParcel returns null.
					entity = clazz.newInstance();
					fields = clazz.getDeclaredFields();
					// Opens private fields so the reflective set calls below can write them.
					AccessibleObject.setAccessible(fields, true);
					Class<?> fieldClass = null;
					for (Field field : fields) {
						try {
						fieldClass = field.getType();
						if (!fieldClass.isArray()) {
							if (fieldClass == String.class) {
								field.set(entity, input.readString());
							} else if (fieldClass == int.class) {
								field.setInt(entity, input.readInt());
							} else if (fieldClass == double.class) {
								field.setDouble(entity, input.readDouble());
							} else if (fieldClass == long.class) {
								field.setLong(entity, input.readLong());
							} else if (fieldClass == float.class) {
								field.setFloat(entity, input.readFloat());
							} else if (fieldClass == boolean.class) {
								// Booleans travel as a single byte: 1 means true and any other
								// value false, matching the 1 or 0 that writeToParcel writes.
								field.setBoolean(entity, (1 == input.readByte()));
							} else if (fieldClass == Map.class) {
								// A Map field is read only when its declared type has two type
								// arguments. String values use String's class loader; other value
								// types are probed below.
								ParameterizedType pt = (ParameterizedType) field
										.getGenericType();
								Type[] types = pt.getActualTypeArguments();
								if (types.length > 1) {
									if (types[1] == String.class) {
										field.set(entity, input
												.readHashMap(String.class
														.getClassLoader()));
									} else {
										Class<?> valueClass = (Class<?>) types[1];
										// The probe instance is used only to test for Parcelable.
										// If the value class cannot be instantiated, the per-field
										// catch skips the field, as writeToParcel also does.
										Object probe = valueClass.newInstance();
										if (probe instanceof Parcelable) {
											field.set(entity, input
													.readHashMap(valueClass
															.getClassLoader()));
										}
									}
								}
							} else if (fieldClass == ArrayList.class) {
								ParameterizedType pt = (ParameterizedType) field
										.getGenericType();
								Type[] types = pt.getActualTypeArguments();
								if (types.length > 0) {
									if (types[0] == String.class) {
										field.set(entity, input
												.createStringArrayList());
									} else {
										Class<?> elementClass = (Class<?>) types[0];
										Object probe = elementClass.newInstance();
										if (probe instanceof Parcelable) {
											// writeTypedList stores elements without class names,
											// so they are rebuilt through the element class's
											// public static CREATOR field.
											field.set(entity, input
													.createTypedArrayList((Creator) elementClass
														.getField("CREATOR").get(null)));
										}
									}
								}
							} else if (isParcelableField(field)) {
								// readParcelable resolves the stored class through the field
								// type's class loader.
								field.set(
										entity,
										input
												.readParcelable(fieldClass
														.getClassLoader()));
							}
						} else {
							// Arrays are handled only for String and the five primitive component
							// types listed; other arrays are skipped on both sides.
							Class<?> arrayClass = fieldClass
									.getComponentType();
							if (arrayClass == String.class) {
								field.set(entity, input.createStringArray());
							} else if (arrayClass == int.class) {
								field.set(entity, input.createIntArray());
							} else if (arrayClass == double.class) {
								field.set(entity, input.createDoubleArray());
							} else if (arrayClass == long.class) {
								field.set(entity, input.createLongArray());
							} else if (arrayClass == float.class) {
								field.set(entity, input.createFloatArray());
							} else if (arrayClass == boolean.class) {
								field.set(entity, input.createBooleanArray());
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return entity;
			}

			@Override
			public T[] newArray(int size) {
				// Array.newInstance builds an array of the runtime class, so the cast to T[]
				// holds.
				return (T[])Array.newInstance(clazz, size);
			}

		};

	}

	/**
	 * Writes the fields of entity in the same order and with the same type tests that
	 * createFromParcel uses to read them. The creator must be built for the same class so that
	 * both sides see the same field list.
	 */
	public static void writeToParcel(final Object entity,
			final Parcel output, final int flags) {

		Field[] fields = null;
		// getDeclaredFields covers only this class's own fields, not inherited ones. Static fields
		// are included too, but a CREATOR of type Creator matches no branch and writes nothing.
		fields = entity.getClass().getDeclaredFields();
		AccessibleObject.setAccessible(fields, true);
		Class<?> fieldClass = null;
		for (Field field : fields) {
			fieldClass = field.getType();
			try {
				if (!fieldClass.isArray()) {
					if (fieldClass == String.class) {
						output.writeString((String) field.get(entity));
					} else if (fieldClass == int.class) {
						// field.get boxes primitive values, so each value is cast to its wrapper
						// and then unboxed.
						output.writeInt((Integer) field.get(entity));
					} else if (fieldClass == double.class) {
						output.writeDouble((Double) field.get(entity));
					} else if (fieldClass == long.class) {
						output.writeLong((Long) field.get(entity));
					} else if (fieldClass == float.class) {
						output.writeFloat((Float) field.get(entity));
					} else if (fieldClass == boolean.class) {
						output.writeByte((byte) ((Boolean) field.get(entity) ? 1
								: 0));
					} else if (fieldClass == Map.class) {
						ParameterizedType pt = (ParameterizedType) field
								.getGenericType();
						java.lang.reflect.Type[] types = pt
								.getActualTypeArguments();
						if (types.length > 1) {
							if (types[1] == String.class) {
								// writeMap serves both String and Parcelable values; the reader
								// picks its class loader from the same type argument.
								output.writeMap((Map) field.get(entity));
							} else {
								Class<?> valueClass = (Class<?>) types[1];
								Object probe = valueClass.newInstance();
								if (probe instanceof Parcelable) {
									output.writeMap((Map) field.get(entity));
								}
							}
						}
					} else if (fieldClass == ArrayList.class) {
						ParameterizedType pt = (ParameterizedType) field
								.getGenericType();
						java.lang.reflect.Type[] types = pt
								.getActualTypeArguments();
						if (types.length > 0) {
							if (types[0] == String.class) {
								output.writeStringList((ArrayList) field
										.get(entity));
							} else {
								Class<?> elementClass = (Class<?>) types[0];
								Object probe = elementClass.newInstance();
								if (probe instanceof Parcelable) {
									// Written only when the element type is Parcelable, which is
									// what createTypedArrayList needs on the reading side.
									output.writeTypedList((ArrayList) field
											.get(entity));
								}
							}
						}
					} else if (isParcelableField(field)) {
						output.writeParcelable((Parcelable) field.get(entity),
								flags);
					}
				} else {
					Class<?> arrayClass = fieldClass.getComponentType();
					if (arrayClass == String.class) {
						output.writeStringArray((String[]) field.get(entity));
					} else if (arrayClass == int.class) {
						output.writeIntArray((int[]) field.get(entity));
					} else if (arrayClass == double.class) {
						output.writeDoubleArray((double[]) field.get(entity));
					} else if (arrayClass == long.class) {
						output.writeLongArray((long[]) field.get(entity));
					} else if (arrayClass == float.class) {
						output.writeFloatArray((float[]) field.get(entity));
					} else if (arrayClass == boolean.class) {
						output.writeBooleanArray((boolean[]) field.get(entity));
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks only at the interfaces the field type declares itself. A class that inherits
	 * Parcelable from its superclass does not match, and its fields are then skipped on both
	 * sides.
	 */
	private static boolean isParcelableField(Field field) {
		Class<?>[] clazzes = field.getType().getInterfaces();
		if (clazzes != null) {
			for (int i = 0; i < clazzes.length; i++) {
				if (clazzes[i] == Parcelable.class) {
					return true;
				}
			}
		}
		return false;
	}

}
