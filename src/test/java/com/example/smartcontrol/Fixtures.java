package com.example.smartcontrol;

import java.io.File;

import stubs.ControllerStub;
import stubs.WebServerStub;

/** The stand-ins as the tests and the start run them. */
public class Fixtures {
	public static final String DEV = "STUB0001";

	public static ControllerStub controller() throws Exception {
		return new ControllerStub(new File("stubs/controller"), DEV, "客厅主机", "0001.png", "20261201");
	}

	public static WebServerStub web() throws Exception {
		return new WebServerStub(new File("stubs/web"));
	}
}
