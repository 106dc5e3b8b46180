#!/usr/bin/env bash
# The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
# opens the AARs that maven-dependency-plugin copied to target/aars, builds R and the resource
# apk with aapt, compiles the native library and writes Robolectric's test config.
# Usage: android-build.sh <target dir> <java home>
set -euo pipefail

target="$1"
java_home="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"
exploded="$target/aars-exploded"

rm -rf "$exploded"
mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"

res_args=()
packages=()
for scope_dir in "$aars"/*/; do
    scope="$(basename "$scope_dir")"
    # test-scoped AARs (brought by Robolectric) go on the test class path only
    if [ "$scope" = test ]; then classes="$target/test-classes"; else classes="$target/classes"; fi
    for aar in "$scope_dir"*.aar; do
        dir="$exploded/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        [ "$scope" = test ] && continue
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libnative-lib.so" "$root/src/main/cpp/native-lib.c"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
