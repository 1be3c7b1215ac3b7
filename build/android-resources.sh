#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: each AAR's classes go on the class path,
# and Debian's aapt makes R for the app and its libraries and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=()
for file in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
    name=$(basename "$file" .aar)
    case "$file" in
        */aars/test/*) [ -f "$target/aars/main/$name.aar" ] && continue; classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    aar="$target/aars/unpacked/$name"
    [ -d "$aar" ] || { mkdir -p "$aar" && unzip -qo "$file" -d "$aar"; }
    [ -f "$aar/classes.jar" ] && unzip -qqo "$aar/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} -I "$framework" -F "$target/resources.ap_"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$package
PROPS
