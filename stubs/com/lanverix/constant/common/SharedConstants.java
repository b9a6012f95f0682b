package com.lanverix.constant.common;

/**
 * Stand-in for the maker's shared constants, which cannot be had here.
 */
public class SharedConstants
{
	public static String RAW_LOG_OUTPUT_PATH = "data/rawlog";
}
