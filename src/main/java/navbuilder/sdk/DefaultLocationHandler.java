/*
 * Empty subclass of AbstractSdkObject that adds no members.
 */
package navbuilder.sdk;

final class DefaultLocationHandler extends AbstractSdkObject
{
}
