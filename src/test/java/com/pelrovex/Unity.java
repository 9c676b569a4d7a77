package com.pelrovex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: the messages that the stand-in UnityPlayer was sent, and a fresh start for a
 * bridge's static fields, which Robolectric keeps from one test to the next.
 */
public class Unity {
	public static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static void reset(Class<?> bridge) throws IllegalAccessException {
		for (Field f : bridge.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(null, f.getType() == boolean.class ? (Object) false : f.getType().isPrimitive() ? (Object) 0 : null);
			}
		}
	}
}
