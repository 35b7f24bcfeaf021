#!/bin/sh
# Build step run by Maven at generate-sources (exec-maven-plugin).
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes (and libs/*.jar)
# go into target/classes, their res/ joins the app's own, and aapt writes the R classes of the app,
# of its modules and of each library into target/generated-sources/r, plus target/resources.ap_
# that Robolectric loads. It also builds the bundled bus database from src/main/sql/bus.sql.
set -e
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r target/generated-res
mkdir -p "$out" target/classes target/generated-sources/r target/generated-res/raw
# The bundled bus database (R.raw.bus) is built from its SQL.
python3 -c 'import sqlite3, sys; sqlite3.connect(sys.argv[2]).executescript(open(sys.argv[1], encoding="utf-8").read())' \
    src/main/sql/bus.sql target/generated-res/raw/bus.db3
res=""
pkgs=""
for aar in target/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d target/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -S target/generated-res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r \
    --extra-packages "${pkgs#:}:com.zt.paymodule:com.zt.publicmodule:com.fenvolin.bus.homemodule:com.fenvolin.bus.memodule:com.ali.user.mobile.security.ui" \
    -F target/resources.ap_
