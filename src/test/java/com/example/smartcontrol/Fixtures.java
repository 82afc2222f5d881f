package com.example.smartcontrol;

import java.io.File;

import stubs.ControllerStub;
import stubs.WebServerStub;

/** The stand-ins as the tests and the start run them. */
public class Fixtures {
	public static final String DEV = "STUB0001";
	public static final String DEMO_DEV = "WQBBAAtRNTMzODQw";

	public static ControllerStub controller() throws Exception {
		// The last argument is the timestamp that DeviceListTest expects to find saved after a
		// download.
		return new ControllerStub(new File("stubs/controller"), "", DEV, "客厅主机", "0001.png", "20261201");
	}

	/** The demo hall: a controller at demo_ip whose configuration is the bundled demo files. */
	public static ControllerStub demoController() throws Exception {
		// SceneTest matches APPIN commands and preference files on DEMO_DEV, so this id must stay
		// in step.
		return new ControllerStub(new File("src/main/assets"), "1_", DEMO_DEV, "演示大厅", "0004.png", "1");
	}

	public static WebServerStub web() throws Exception {
		return new WebServerStub(new File("stubs/web"));
	}
}
