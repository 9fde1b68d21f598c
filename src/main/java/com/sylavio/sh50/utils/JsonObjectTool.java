/*
 * A lazily created singleton around one Gson instance. Every toObject path first strips fields
 * whose value is an empty array, then parses. On any failure it prints the trace, shows a toast
 * and returns null. getString and getBoolean parse with JsonParser directly and fall back to the
 * caller's default when the key is absent or null.
 */
package com.sylavio.sh50.utils;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.App;

import java.lang.reflect.Type;
import java.util.List;

public class JsonObjectTool
{

	private Gson gson;
	private static JsonObjectTool mInstance;
	/**
	 * Matches a field whose value is [], with its leading or trailing comma. {"a":1,"b":[]} and
	 * {"b":[],"a":1} both become {"a":1}.
	 */
	private String find = ",\"[a-zA-Z0-9_]+?\"\\:\\[\\]|\"[a-zA-Z0-9_]+?\"\\:\\[\\],?";

	private JsonObjectTool()
	{
		gson = new Gson();
	}

	public static JsonObjectTool getInstance()
	{
		if (mInstance == null)
			mInstance = new JsonObjectTool();
		return mInstance;
	}

	public <T> T toObject(String json, Class<T> classT)
	{
		T object = null;
		try
		{
			object = gson.fromJson(filter(json), classT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			toast();
		}
		return object;
	}

	public <T> T toObject(String json, Type type)
	{
		T object = null;
		try
		{
			object = gson.fromJson(filter(json), type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			toast();
		}
		return object;
	}

	public <T> T getObject(String json, Class<T> classT)
	{
		return toObject(json, classT);
	}

	public <T> List<T> getList(String json, Class<T> classT)
	{
		// getParameterized builds List<classT> at run time, so Gson creates elements of classT
		// rather than generic maps.
		return toObject(json, TypeToken.getParameterized(List.class, classT).getType());
	}

	public List<String> getStringArray(String json)
	{
		return toObject(json, new TypeToken<List<String>>()
		{
		}.getType());
	}

	// 取 JSON 对象中 key 对应的字符串，没有时返回 def
	public String getString(String json, String key, String def)
	{
		JsonElement e = getElement(json, key);
		return e == null ? def : e.getAsString();
	}

	// 取 JSON 对象中 key 对应的布尔值，没有时返回 def
	public boolean getBoolean(String json, String key, boolean def)
	{
		JsonElement e = getElement(json, key);
		return e == null ? def : e.getAsBoolean();
	}

	// json 不是对象（如 "null"）或没有该字段时返回 null
	private JsonElement getElement(String json, String key)
	{
		// Unlike toObject, malformed json throws from here, and no default or toast replaces it.
		JsonElement root = JsonParser.parseString(json);
		if (!root.isJsonObject())
		{
			return null;
		}
		JsonElement e = root.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? null : e;
	}

	public void toast()
	{
		App.getInstance().runInMainThread(new Runnable()
		{

			@Override
			public void run()
			{
				Toast.makeText(App.getInstance(), "后台服务器数据有问题!",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public String toJson(Object object)
	{
		return gson.toJson(object);
	}

	// 去掉值为空数组的字段
	private String filter(String json)
	{
		json = json.replaceAll(find, "");
		return json;
	}

}
