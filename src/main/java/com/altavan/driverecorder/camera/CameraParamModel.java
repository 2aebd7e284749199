/*
 * Gson-mapped camera parameter description. It holds device fields plus per-language lists of
 * setting sections, each section holding rows, and exposes them through the Params, ParamItem and
 * ParamSubItem interfaces. getParams picks the section list for the current locale and falls back
 * to English. Each section sorts its rows by orderNo whenever they are requested.
 */
package com.altavan.driverecorder.camera;

import android.text.TextUtils;

import com.altavan.driverecorder.camera.params.ParamItem;
import com.altavan.driverecorder.camera.params.ParamSubItem;
import com.altavan.driverecorder.camera.params.Params;
import com.altavan.driverecorder.utils.CountryUtils;

import java.util.Collections;
import java.util.List;

public class CameraParamModel implements Params
{

	public String	company;
	public String	devicename;
	public int		chip;
	public String	logo;
	public String	version;
	public String	firmware;
	public int		panoramictype;
	public String	support;
	public String	download;
	public String	modify_on;
	public boolean			is_enabled;
	public List<InternationalBean>	International;


	@Override
	public List<? extends ParamItem> getParams()
	{
		// A null or empty language list gives null, not an empty list.
		if (International == null || International.size() == 0)
		{
			return null;
		}
		String language = CountryUtils.getlanguage();
		InternationalBean intb = null;
		// A matching language with non-empty sections is returned at once, while a match with no
		// sections falls through to the English fallback. For example, locale "de" with entries en
		// and an empty de returns the en sections. When several entries are "en", the last one
		// seen wins.
		for (InternationalBean bean : International)
		{
			if (bean == null || TextUtils.isEmpty(bean.Language))
			{
				continue;
			}
			// 英文作为找不到当前语言时的后备
			if (bean.Language.equalsIgnoreCase("en"))
			{
				intb = bean;
			}
			if (bean.Language.equalsIgnoreCase(language))
			{
				if (bean.section_array != null && bean.section_array.size() > 0)
				{
					return bean.section_array;
				}
			}
		}
		return intb == null ? null : intb.section_array;
	}

	@Override
	public int getChip()
	{
		return chip;
	}

	@Override
	public boolean isEnable()
	{
		return is_enabled;
	}

	@Override
	public String getCameraModel()
	{
		// The version field serves as the camera model, and the presenter stores downloaded JSON
		// under this value.
		return version;
	}


	@Override
	public String getSupportUrl()
	{
		return support;
	}

	public static class InternationalBean
	{
		public String								Language;
		public List<SectionArrayBean>				section_array;

		public static class SectionArrayBean implements ParamItem, Comparable<SectionArrayBean>
		{
			private String						title;
			private int							orderNo;
			private List<RowArrayBean>			row_array;

			@Override
			public String getTitle()
			{
				return title;
			}

			@Override
			public int getOrderOn()
			{
				return orderNo;
			}

			@Override
			public List<? extends ParamSubItem> getParamSubItem()
			{
				try
				{
					// This sorts row_array in place on every call. A null list or a null row makes
					// the sort throw, the exception is swallowed, and the list comes back unsorted
					// or null.
					Collections.sort(row_array);
				}
				catch (Exception e)
				{
				}
				return row_array;
			}

			@Override
			public int compareTo(SectionArrayBean another)
			{
				// Sorts ascending by orderNo, so 1 comes before 3 because 1 - 3 = -2.
				return orderNo - another.orderNo;
			}

			public static class RowArrayBean implements ParamSubItem, Comparable<RowArrayBean>
			{
				public int		isQuickSettings;
				public String	title;
				public String	paramValue;
				public int		orderNo;
				public String	cmd;
				public int		type;
				public List<String>	list;


				@Override
				public int compareTo(RowArrayBean another)
				{
					return orderNo - another.orderNo;
				}

				@Override
				public String getCmd()
				{
					return cmd;
				}

				@Override
				public int getOrderOn()
				{
					return orderNo;
				}

				@Override
				public String getTitle()
				{
					return title;
				}

				@Override
				public int getType()
				{
					return type;
				}

				@Override
				public List<String> getParams()
				{
					return list;
				}

				@Override
				public String getDefaultValue()
				{
					return paramValue;
				}

				@Override
				public int getQuickSettingsId()
				{
					return isQuickSettings;
				}
			}

		}
	}
}
