#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths, links src/main/res with
# their res using Debian's aapt and writes R for tm.ping and each library package, plus the
# resources APK that Robolectric reads (target/ping-res.apk).
set -euo pipefail
framework=$1
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r

unpack() { # <aar> <classes folder>
    local d=$t/aar/$(basename "$1" .aar)
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null
    done
    return 0
}

for aar in $t/aar-files/main/*.aar; do unpack "$aar" $t/classes; done
# AARs that only the tests need (androidx.test:monitor) go to the test class path alone.
for aar in $t/aar-files/test/*.aar; do
    [ -f $t/aar-files/main/$(basename "$aar") ] || { unpack "$aar" $t/test-classes; rm -rf $t/aar/$(basename "$aar" .aar); }
done

# aapt v1 rejects three aapt2-only forms in the libraries' res: rewrite them in the copies.
find $t/aar -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
find $t/aar -path '*/res/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

res=() packages=()
for d in $t/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --extra-packages "$extra" -J $t/generated-sources/r -F $t/ping-res.apk
