// Stand-in for DataFixerUpper: a data type for data fixing (only named here; BlockEntityType.Builder.build takes one).
package com.mojang.datafixers.types;

public abstract class Type<A> {}
