#!/usr/bin/env bash
# Android "build" step for Maven (called by exec-maven-plugin in generate-sources):
#  1. puts the classes of every unpacked AAR on the class path (extracted into target/classes,
#     test-scope AARs into target/test-classes);
#  2. compiles app res + every AAR's res with aapt into R.java (app + each library package)
#     and a resources apk;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Usage: build-res.sh BASEDIR BUILD_DIR
set -euo pipefail
BASE=${1:?basedir}; T=${2:?build dir}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "build-res.sh: needs Debian's aapt, android-framework-res and unzip (see .ci/run)" >&2; exit 1
fi

MAIN=$BASE/src/main
GEN=$T/generated-sources/r
APK=$T/resources.ap_
manifest_pkg() { sed -n 's/.*\(^\|[[:space:]]\)package="\([^"]*\)".*/\2/p' "$1" | head -n1; }

rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# explode the AARs that maven-dependency-plugin copied to target/aars/{main,test}
X=$T/aars-exploded; rm -rf "$X"
for f in "$T"/aars/*/*.aar; do
  d=$X/$(basename "$(dirname "$f")")/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
done

res=(-S "$MAIN/res"); pkgs=()
for d in "$X"/main/*/; do d=${d%/}
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(manifest_pkg "$d/AndroidManifest.xml"); [ -n "$p" ] && pkgs+=("$p")
done
for d in "$X"/test/*/; do d=${d%/}
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
done

assets=(); [ -d "$MAIN/assets" ] && assets=(-A "$MAIN/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$APK" --extra-packages "$extra"
set +x

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MAIN/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$(manifest_pkg "$MAIN/AndroidManifest.xml")
EOP
