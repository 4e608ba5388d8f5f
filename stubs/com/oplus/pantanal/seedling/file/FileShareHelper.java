// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): the packages
// of the card service that a shared file is granted to.
package com.oplus.pantanal.seedling.file;

import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;

public final class FileShareHelper {
    public static final FileShareHelper INSTANCE = new FileShareHelper();

    private final String[] packages = {SeedlingHostEnum.StatusBar.getPkg()};
    // Hosts that serve every user from the process of user 0.
    private final String[] multiUserSingleProcess = {SeedlingHostEnum.StatusBar.getPkg()};

    private FileShareHelper() {
    }

    public String[] getPACKAGES_ARRAY$seedling_support_internalRelease() {
        return packages.clone();
    }

    public String[] getMULTI_USER_RUN_IN_SINGLE_PROCESS$seedling_support_internalRelease() {
        return multiUserSingleProcess.clone();
    }
}
