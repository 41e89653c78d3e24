/*
 * Chooses the app language from a list supplied by the server, taking the first code that matches
 * a fixed set of supported codes and falling back to EN.
 */
package com.melsavan.interfaces;

import com.melsavan.interfaces.network.protocol.schemas.Language_Info_Schema;

import java.util.Iterator;
import java.util.List;

public class AppLaungageEntity {
	public static final String [] list_lang = {"EN","IN","RU","TH","VI"};
	
	public static boolean isExitLanguage(String srcLa){
		boolean flag = false;
		for(String lang : list_lang){
			if(lang.equals(srcLa)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Example: the codes ZH, RU, TH give RU, while a null or empty list, or one with no supported
	 * code, gives EN. Matching is exact and case-sensitive.
	 */
	public static String getExistLanguage(List<Language_Info_Schema> listLanguage){
		String lang = "EN";
		if(listLanguage != null  && listLanguage.size() > 0){
			for(Language_Info_Schema languageInfo : listLanguage){
				if(isExitLanguage(languageInfo.code)){
					lang = languageInfo.code;
					break;
				}
			}
		}
		
		
		return lang;
	}

}
