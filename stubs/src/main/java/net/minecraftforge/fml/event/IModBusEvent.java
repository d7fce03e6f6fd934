// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent marker (events posted on a mod's bus).
package net.minecraftforge.fml.event;

public interface IModBusEvent {}
