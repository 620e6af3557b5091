#!/usr/bin/env bash
# Run by Maven (generate-sources). Unzips the AARs that copy-dependencies left in target/aar: their
# classes go to target/classes (test-only AARs to target/test-aar-classes), and one aapt run makes R for
# the app and every library, and target/resources.ap_ (resources and assets) for Robolectric.
set -eu
framework=$1
t=target
resources=() packages=()
mkdir -p $t/aar/unzipped $t/generated-sources/r
for scope in compile runtime test; do
  [ -d $t/aar/$scope ] || continue
  out=$t/classes; [ $scope = test ] && out=$t/test-aar-classes
  mkdir -p $out
  for aar in $t/aar/$scope/*.aar; do
    dir=$t/aar/unzipped/$(basename "$aar" .aar)
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    [ $scope = test ] && continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
      # aapt v1 does not know AAPT2's <id name="x"/>.
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      resources+=(-S "$dir/res")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
