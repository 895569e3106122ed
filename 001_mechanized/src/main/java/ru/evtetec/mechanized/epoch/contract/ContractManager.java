package ru.evtetec.mechanized.epoch.contract;

import java.util.ArrayList;
import java.util.List;

import ru.evtetec.mechanized.epoch.api.contract.ContractProvider;

public class ContractManager {
    /**
     * Plain static list: unsynchronized, in registration order, duplicates allowed.
     */
    private static final List<ContractProvider> PROVIDERS = new ArrayList<>();
    public static void registerProvider(ContractProvider provider) { PROVIDERS.add(provider); }
    public static List<ContractProvider> getProviders() { return PROVIDERS; }
}
