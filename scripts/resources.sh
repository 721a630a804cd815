#!/usr/bin/env bash
# Unzips the AARs that Maven copied, puts their classes on the class paths, and runs aapt over the
# app's and the libraries' res: R classes, the resource package and Robolectric's test config.
# Called by Maven in the initialize phase with the build directory.
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
ROOT=$(pwd)
AAR=$T/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack_classes() { # dir-of-aars out-dir: unzips each AAR and its classes.jar into out-dir
    local src=$1 out=$2
    mkdir -p "$out"
    for a in "$src"/*.aar; do
        [ -e "$a" ] || continue
        [ "$src" != "$AAR/main" ] && [ -f "$AAR/main/$(basename "$a")" ] && continue
        local d=$AAR/x/$(basename "$a" .aar)
        if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$a" -d "$d"; fi
        [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
    done
    return 0
}

# the AAR classes go where both the compiler and the tests see them
if [ ! -f "$AAR/unpacked" ] || [ "$AAR/main" -nt "$AAR/unpacked" ]; then
    unpack_classes "$AAR/main" "$T/classes"
    unpack_classes "$AAR/test" "$AAR/test-classes"
    touch "$AAR/unpacked"
fi

[ -f "$T/apklib/pulltorefresh/AndroidManifest.xml" ] || unzip -qo "$T/apklib/pulltorefresh.apklib" -d "$T/apklib/pulltorefresh"

RES=(-S src/main/res)
PKGS=()
for d in "$AAR"/x/*/ "$T"/apklib/*/; do
    case "$d" in "$AAR"/x/*) [ -f "$AAR/main/$(basename "$d").aar" ] || continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
GEN=$T/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK" -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"

CONF=$T/robolectric-config/com/android/tools
mkdir -p "$CONF"
cat > "$CONF/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talvetro
PROPS
