package com.melnetor.shipper;

import org.junit.After;
import org.junit.BeforeClass;

/** The app's tests: the stand-in server runs, and each test ends its app as a process would end. */
public abstract class AppTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void end() {
        TestSupport.endApp();
    }
}
