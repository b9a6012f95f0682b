package com.lanverix.api.common.lrc.util;

/**
 * Stand-in for the product's evaluation (trial) licence check, which cannot be had here. No
 * licence can be had either, so the evaluation always counts as expired.
 */
public class EvaluationUtil
{
	public static boolean isEvalExpired()
	{
		return true;
	}
}
