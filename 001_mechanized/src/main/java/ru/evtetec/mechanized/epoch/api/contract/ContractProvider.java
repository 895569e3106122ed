/*
 * Defines a source of contracts for players: listing offers, reading and setting a player's active
 * contract by id, and completing one.
 */
package ru.evtetec.mechanized.epoch.api.contract;

import java.util.Collection;
import java.util.UUID;

import javax.annotation.Nullable;

import ru.evtetec.mechanized.epoch.contract.Contract;

public interface ContractProvider {
    Collection<Contract> getAvailableContracts(UUID player);
    @Nullable
    Contract getActiveContract(UUID player);
    void completeContract(Contract contract, UUID player);
    void setActiveContract(UUID player, @Nullable UUID id);
}
