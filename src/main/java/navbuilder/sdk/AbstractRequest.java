package navbuilder.sdk;

/*package*/ abstract class AbstractRequest extends EventSearchParams
{
}
