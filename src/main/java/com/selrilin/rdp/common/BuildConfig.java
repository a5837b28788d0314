package com.selrilin.rdp.common;

/** Automatically generated file. DO NOT MODIFY */
public class BuildConfig {
	public final static boolean DEBUG = false;
}
