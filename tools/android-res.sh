#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project dir, after
# maven-dependency-plugin copied every AAR of the build (transitive, test scope too) to target/aars/.
#  1. puts each AAR's classes.jar (and libs/*.jar) contents into target/classes, so javac,
#     kotlinc and surefire see them;
#  2. runs Debian's aapt on src/main/res + the AARs' res: R.java for the app and for every
#     library package with resources -> target/generated-sources/aapt, and a resource APK;
#  3. writes com/android/tools/test_config.properties so Robolectric loads that APK.
set -euo pipefail
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
mkdir -p "$T/classes" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    # aapt v1 knows neither <id name=".."/> nor a format on a framework attr (<attr format=".." name="android:x"/>),
    # nor an @id/x used in a layout before the @+id/x that declares it (aapt2, which built these AARs, does)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
      # API-29 framework-res: no android:lStar (API 31), nothing qualified -v30 and up
      find "$d/res" -name '*.xml' -exec sed -i -e 's#<attr name="android:lStar"/>##g' -e 's# android:lStar="[^"]*"##g' {} +
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FW" -J "$T/generated-sources/aapt" --extra-packages "$extra" -F "$T/resources.ap_"
# core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar: alias it to its app:lStar twin
find "$T/generated-sources/aapt" -name R.java -exec sed -i \
  's/^\(\s*public static final int ColorStateListItem_lStar\) = \([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar=\2;/' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
# the sources that are built: src/main/java less the files that build-excluded.txt names (see README)
rm -rf "$T/build-src" && mkdir -p "$T/build-src"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) \
  | grep -vxFf <(grep -v '^#' build-excluded.txt | sed '/^$/d') | while read -r f; do
  mkdir -p "$T/build-src/$(dirname "$f")" && ln -s "$PWD/src/main/java/$f" "$T/build-src/$f"
done
