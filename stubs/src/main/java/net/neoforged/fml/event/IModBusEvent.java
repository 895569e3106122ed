// Stand-in for NeoForge 21.1 (FML): marker for events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {}
