#!/usr/bin/env bash
# Links the app's resources with every AAR's: makes R for the app and each library, the resource apk
# that Robolectric reads, and puts the AARs' classes on the class path.
# Usage: aapt.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
build=$1; framework=$2
aars=$build/aars
for aar in "$build"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
done
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"
res=(-S src/main/res)
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unzipped" ]; then
    # Robolectric brings androidx.test's monitor and espresso-idling-resource: they belong to the tests alone.
    case $name in monitor-*|espresso-*) dest=$build/test-classes ;; *) dest=$build/classes ;; esac
    unzip -qo "$dir/classes.jar" -d "$dest"
    touch "$dir/.unzipped"
  fi
  case $name in monitor-*|espresso-*) continue ;; esac
  if [ -d "$dir/res" ]; then
    # aapt v1 does not read <id name="x"/> in values files.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$build/generated-sources/r" --extra-packages "$extra" -F "$build/resources.apk"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$build/resources.apk")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.drarevan.pumpkii
PROPS
