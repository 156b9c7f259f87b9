#!/bin/bash
# Builds R and the binary resource package with Debian's aapt, unpacks the Android libraries (AAR)
# and tells Robolectric where the resources are. Run by Maven at generate-sources.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.lanriren.breadcrumbtoolbar
# Assets: the database batman1 built from its schema.
rm -rf $T/assets && mkdir -p $T/assets
python3 -c 'import sqlite3, sys; sqlite3.connect(sys.argv[1]).executescript(open(sys.argv[2]).read())' \
    $T/assets/batman1 src/main/schema/batman1.sql
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    case "$aar" in */test/*) [ -f "$T/aar/main/$name.aar" ] && continue; out=$T/test-classes ;; *) out=$T/classes ;; esac
    dir=$T/aar/x/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
    -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
    --auto-add-overlay --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mimowigs
PROPS
