package ru.evtetec.mechanized;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class BootTest {
    @Test
    void bootRegistersEverything() {
        assertNotNull(TestGame.SERVER);
    }
}
