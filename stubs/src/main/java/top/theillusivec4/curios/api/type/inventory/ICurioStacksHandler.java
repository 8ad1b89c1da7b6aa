// Stand-in for Curios' ICurioStacksHandler (the host is served by no registry here).
package top.theillusivec4.curios.api.type.inventory;

/** One slot type of a wearer: its identifier and its stacks. */
public interface ICurioStacksHandler {
    String getIdentifier();

    IDynamicStackHandler getStacks();
}
