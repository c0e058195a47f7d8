package com.calvarel.maven.plugins.after;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.jupiter.api.Test;

class AfterPackageMojoTest {

    @Test
    void failingTaskFailsTheBuildAfterTheOthersRan() {
        List<String> ran = new ArrayList<>();
        AfterPackageMojo.register(p -> ran.add("first"), "first");
        AfterPackageMojo.register(p -> { throw new IllegalStateException("broken"); }, "broken");
        AfterPackageMojo.register(p -> ran.add("last"), "last");

        assertThrows(MojoExecutionException.class, () -> new AfterPackageMojo().doWork());
        assertEquals(Arrays.asList("last", "first"), ran);
    }
}
