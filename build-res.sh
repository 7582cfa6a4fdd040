#!/usr/bin/env bash
# Build step that pom.xml runs before compiling: unpacks the AARs that Maven copied to target/aar,
# puts their classes in target/classes (with their service files merged), and makes R.java for the app
# and each AAR's package, and the resource apk, with aapt. Robolectric finds the apk and the
# manifest through com/android/tools/test_config.properties. It also writes the app's BuildConfig.
set -eu
t=target
rm -rf $t/aar-x $t/META-INF
mkdir -p $t/aar-x $t/META-INF/services $t/classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -q "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -qqo "$d/classes.jar" -d $t/classes
    for s in $(unzip -Z1 "$d/classes.jar" 'META-INF/services/*' 2>/dev/null || true); do
      unzip -p "$d/classes.jar" "$s" >> "$t/$s"
      echo >> "$t/$s"
    done
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
cp $t/META-INF/services/* $t/classes/META-INF/services/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.apk" \
  "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
# BuildConfig, as Android's build writes it, from the manifest: ACRA's reports take the app's build data from it.
v() { sed -n "s/.*$1=\"\([^\"]*\)\".*/\1/p" src/main/AndroidManifest.xml | head -1; }
p=$(v package)
mkdir -p $t/generated-sources/r/${p//.//}
cat > $t/generated-sources/r/${p//.//}/BuildConfig.java <<EOF
package $p;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$p";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = $(v android:versionCode);
    public static final String VERSION_NAME = "$(v android:versionName)";
}
EOF
