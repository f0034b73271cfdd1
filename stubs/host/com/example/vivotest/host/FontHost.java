/*
 * The device's font side for the font screens (com.vivo.font):
 * - /system/fonts with the fonts they look for, as copies of the app's AppleColorEmoji.ttf asset
 *   (itself a copy of a font this machine has), and the folder /data/fonts that applied fonts go to;
 * - the system configuration that ActivityManagerNative.getDefault() hands out
 *   (getConfiguration / updatePersistentConfiguration), for which Robolectric answers null.
 *   The shadow below stands in for it; the start and the font tests install it with @Config(shadows);
 * - the system calls symlink and chmod (android.system.Os), which Robolectric leaves undone:
 *   install() puts MachineOs in front of Robolectric's.
 */
package com.example.vivotest.host;

import android.app.ActivityManagerNative;
import android.app.Application;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.system.ErrnoException;
import android.system.OsConstants;

import libcore.io.ForwardingOs;
import libcore.io.Libcore;
import libcore.io.Os;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

public final class FontHost {

    public static final String[] SYSTEM_FONTS = {"DroidSansFallbackBBK.ttf", "Roboto-Regular.ttf"};

    private FontHost() {
    }

    public static void install(Application app) throws IOException {
        if (!(Libcore.os instanceof MachineOs)) {
            Libcore.os = new MachineOs(Libcore.os);
        }
        new File("/data/fonts").mkdirs();
        File systemFonts = new File("/system/fonts");
        systemFonts.mkdirs();
        for (String name : SYSTEM_FONTS) {
            try (InputStream in = app.getAssets().open("AppleColorEmoji.ttf")) {
                Files.copy(in, new File(systemFonts, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The system's configuration: handed out as a copy, and kept when the app persists one. */
    public static class SystemConfiguration {
        public Configuration getConfiguration() {
            return new Configuration(Resources.getSystem().getConfiguration());
        }

        public void updatePersistentConfiguration(Configuration values) {
            RuntimeEnvironment.setFontScale(values.fontScale);
        }
    }

    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class ShadowActivityManagerNative {
        @Implementation
        protected static IActivityManager getDefault() {
            return ReflectionHelpers.createDelegatingProxy(IActivityManager.class, new SystemConfiguration());
        }
    }

    /** symlink and chmod done on this machine's files; every other call goes on to Robolectric's. */
    static class MachineOs extends ForwardingOs {
        MachineOs(Os os) {
            super(os);
        }

        @Override
        public void symlink(String oldPath, String newPath) throws ErrnoException {
            try {
                Files.createSymbolicLink(Paths.get(newPath), Paths.get(oldPath));
            } catch (FileAlreadyExistsException e) {
                throw new ErrnoException("symlink", OsConstants.EEXIST);
            } catch (IOException e) {
                throw new ErrnoException("symlink", OsConstants.EIO);
            }
        }

        @Override
        public void chmod(String path, int mode) throws ErrnoException {
            Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
            // PosixFilePermission lists owner, group and others read/write/execute, from bit 8 down.
            for (PosixFilePermission permission : PosixFilePermission.values()) {
                if ((mode & (0400 >> permission.ordinal())) != 0) {
                    permissions.add(permission);
                }
            }
            try {
                Files.setPosixFilePermissions(Paths.get(path), permissions);
            } catch (IOException e) {
                throw new ErrnoException("chmod", OsConstants.ENOENT);
            }
        }
    }
}
