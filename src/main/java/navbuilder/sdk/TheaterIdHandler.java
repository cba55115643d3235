/*
 * Search parameter type whose key name is theater-id.
 */
package navbuilder.sdk;

public final class TheaterIdHandler extends EventSearchParams
{

    @Override
    protected String getKeyName()
    {
        return "theater-id";
    }
}
