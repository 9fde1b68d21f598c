package com.sylavio.sh50.utils;

import android.widget.Toast;

import com.google.gson.Gson;
import com.sylavio.sh50.App;

import java.lang.reflect.Type;

public class JsonObjectTool
{

	private Gson gson;
	private static JsonObjectTool mInstance;
	private String find = ",?\"[a-zA-Z0-9_]+?\"\\:\\[\\]";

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
