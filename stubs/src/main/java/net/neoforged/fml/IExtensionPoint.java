// Stand-in for NeoForge 21.1 (FML): marker for a mod container's extension points.
package net.neoforged.fml;

public interface IExtensionPoint {}
