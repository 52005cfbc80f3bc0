package host;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/** The stand-in server on a free loopback port, started fresh for each test. */
public final class StandIn extends ExternalResource
{
    public StandInServer server;

    @Override
    protected void before() throws Throwable
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
    }

    @Override
    protected void after()
    {
        server.stop();
    }
}
