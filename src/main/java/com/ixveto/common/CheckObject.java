package com.ixveto.common;

import android.widget.EditText;

public class CheckObject
{
	public boolean checkResponseMustHaveData(String response)
	{
		boolean flag = false;
		// Shape check only. "{}" has length 2 and fails, while "{\"a\":1}" passes. A null response
		// throws NullPointerException.
		if (response.startsWith("{") && response.endsWith("}"))
		{
			if (response.length() > 2)
			{
				flag = true;
			}
		}
		return flag;
	}
	
	public boolean checkResponse(String response)
	{
		boolean flag = false;
		// Unlike checkResponseMustHaveData, "{}" passes here.
		if (response.startsWith("{") && response.endsWith("}"))
		{
			flag = true;
		}
		return flag;
	}
	
	public boolean checkEditTextEmpty(EditText editText)
	{
		boolean flag = false;
		
		// Whitespace-only text counts as not empty.
		if (editText.getText() == null || editText.getText().toString().length() <= 0)
		{
			flag = true;
		}
		
		return flag;
	}

	public boolean checkPwHave6character(EditText password)
	{
		boolean flag = false;
		String mPassword = password.getText().toString();
		// Counts characters only: "abc123" passes and "abc12" fails.
		if (mPassword.length() >= 6)
		{
			flag = true;
		}

		return flag;
	}

	public boolean checkEmailHaveAtCharacterNotBeginAndNotEnd(EditText email)
	{
		boolean flag = false;
		String mEmail = email.getText().toString();
		// Only the first "@" is checked. "a@b" passes; "@b" and "a@" fail.
		if (mEmail.contains("@") && mEmail.indexOf("@") > 0 && mEmail.indexOf("@") < (mEmail.length() - 1))
		{
			flag = true;
		}

		return flag;
	}

	/**
	 * Check a string is not empty
	 * 
	 * @param thing
	 * @return true if the string is not null and not empty
	 */
	public boolean checkStringIsNotEmpty(String thing)
	{
		boolean flag = false;
		if (thing != null && thing.length() > 0)
		{
			flag = true;
		}

		return flag;
	}

	/**
	 * Check a response in server had parenthesis or not
	 * 
	 * @param response
	 * @return true if the response starts with "[" and ends with "]"
	 */
	public boolean checkResponseHaveParenthesis(String response)
	{
		boolean flag = false;
		if (response.startsWith("[") && response.endsWith("]"))
		{
			flag = true;
		}

		return flag;
	}

}
