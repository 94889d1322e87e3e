package com.briverix.readingtea;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Base of the tests that run against a fresh back end per test with teacher1 logged in. */
public abstract class TeacherScreens {
    protected StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
        Backend.loginAs(server, "teacher1");
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
